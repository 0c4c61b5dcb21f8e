// Stand-in for the EcoBits plug-in API (com.willfp.ecobits): currencies with a balance per player.
package com.willfp.ecobits.currencies;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** A currency and the balance of each player in it. */
public class Currency {
    private final String id;
    final Map<UUID, BigDecimal> balances = new HashMap<>();

    public Currency(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
