// Stand-in for the Baidu map SDK: the "my location" value shown on a map.
package com.baidu.mapapi.map;

public class MyLocationData {
    public float accuracy;
    public float direction;
    public double latitude;
    public double longitude;

    @Override
    public String toString() {
        return "MyLocationData{" + latitude + "," + longitude + ", accuracy=" + accuracy + ", direction=" + direction + "}";
    }

    public static class Builder {
        private final MyLocationData data = new MyLocationData();

        public Builder accuracy(float accuracy) {
            data.accuracy = accuracy;
            return this;
        }

        public Builder direction(float direction) {
            data.direction = direction;
            return this;
        }

        public Builder latitude(double latitude) {
            data.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            data.longitude = longitude;
            return this;
        }

        /**
         * Each call returns the builder's one shared instance, so builder calls made after build()
         * still change the value already built; the SDK's build() makes a new object.
         */
        public MyLocationData build() {
            return data;
        }
    }
}
