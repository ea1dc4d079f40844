/*
 * Holds a parsed firmware version file: the version string and one list of feature lines per
 * language. There are getters only, so the fields are filled by reflection when the JSON is
 * parsed. CnBean and EnBean have the same shape and are separate types for the cn and en keys.
 */
package com.lorlatix.lingan.domain;

import java.util.List;

/**
 * A firmware version file: {"firmware":"1.0.1","feature":{"cn":[{"contex":"..."}],"en":[...]}}.
 */
public class UpdateFirmwareBean {

    private String firmware;
    private FeatureBean feature;

    public String getFirmware() {
        return firmware;
    }

    public FeatureBean getFeature() {
        return feature;
    }

    public static class FeatureBean {
        private List<CnBean> cn;
        private List<EnBean> en;

        public List<CnBean> getCn() {
            return cn;
        }

        public List<EnBean> getEn() {
            return en;
        }

        public static class CnBean {
            private String contex;

            public String getContex() {
                return contex;
            }
        }

        public static class EnBean {
            private String contex;

            public String getContex() {
                return contex;
            }
        }
    }
}
