/*
 * Holds a crop's wrapped location, a millisecond value, the crop type and a stem flag, with
 * equality and hashing based on the location alone.
 */
package me.fullpage.mantichoes.wrappers;

import java.util.Objects;

import me.fullpage.mantichoes.api.types.Crop;

public class GrowthData {
    private final WrappedLocation wrappedLocation;
    private final long millis;
    private final Crop crop;
    private boolean stem;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GrowthData)) return false;
        GrowthData data = (GrowthData) o;
        // Two entries at the same location are equal even if time, crop or stem differ, so a hash
        // set keeps only one per location.
        return Objects.equals(getWrappedLocation(), data.getWrappedLocation());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getWrappedLocation());
    }

    public GrowthData(WrappedLocation wrappedLocation, long millis, Crop crop, boolean stem) {
        this.wrappedLocation = wrappedLocation;
        this.millis = millis;
        this.crop = crop;
        this.stem = stem;
    }

    public WrappedLocation getWrappedLocation() {
        return wrappedLocation;
    }

    public long getMillis() {
        return millis;
    }

    public Crop getCrop() {
        return crop;
    }

    public boolean isStem() {
        return stem;
    }
}
