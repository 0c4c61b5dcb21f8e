// Stand-in for the EcoBits plug-in API (com.willfp.ecobits): currencies with a balance per player.
package com.willfp.ecobits.currencies;

import com.willfp.ecobits.EcoBitsPlugin;

public final class Currencies {
    private Currencies() {
    }

    /** The currency of this id, or null. */
    public static Currency getByID(String id) {
        return EcoBitsPlugin.getInstance().getCurrencies().get(id.toLowerCase());
    }
}
