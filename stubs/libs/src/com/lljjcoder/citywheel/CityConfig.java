// Stand-in for the city picker's CityConfig (com.lljjcoder.citywheel): whether each wheel wraps around, and how
// many rows a wheel shows.
package com.lljjcoder.citywheel;

/**
 * Unless a setter changes them, every wheel wraps around and shows three rows; build copies the
 * builder's values into final fields.
 */
public class CityConfig {
    public final boolean provinceCyclic;
    public final boolean cityCyclic;
    public final boolean districtCyclic;
    public final int visibleItemsCount;

    private CityConfig(Builder b) {
        provinceCyclic = b.provinceCyclic;
        cityCyclic = b.cityCyclic;
        districtCyclic = b.districtCyclic;
        visibleItemsCount = b.visibleItemsCount;
    }

    public static class Builder {
        private boolean provinceCyclic = true;
        private boolean cityCyclic = true;
        private boolean districtCyclic = true;
        private int visibleItemsCount = 3;

        public Builder provinceCyclic(boolean cyclic) {
            provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            districtCyclic = cyclic;
            return this;
        }

        public Builder visibleItemsCount(int count) {
            visibleItemsCount = count;
            return this;
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
