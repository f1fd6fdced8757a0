/*
 * Models a three-level region tree in which a province holds a list of cities and each city holds
 * a list of districts. Every node carries its own id, its parent's id and a name. All three
 * classes are Serializable, so the tree can be written out whole.
 */
package com.ixnolia.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 省份 with its cities (CityListBean) and their districts (DistrictsBean), from
 * JsonUtils.parseCities. Serializable, as the city list is handed on in an Intent.
 */
public class CityBean implements Serializable {

    /**
     * ids are strings, so matching a child's pid to a parent's id means comparing with equals, not
     * ==.
     */
    private String id;
    private String pid;// 上级id
    private String name;
    /**
     * The key districts is reused at each level: here it holds cities, and one level down it holds
     * districts.
     */
    private List<CityListBean> districts;// 城市

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityListBean> getDistricts() {
        return districts;
    }

    public void setDistricts(List<CityListBean> districts) {
        this.districts = districts;
    }

    /**
     * 城市
     */
    public static class CityListBean implements Serializable {

        private String id;
        private String pid;// 省份id
        private String name;
        /**
         * Serializing a CityBean writes these lists too, so each concrete List must itself be
         * Serializable, as ArrayList is, or writing fails with NotSerializableException.
         */
        private List<DistrictsBean> districts;// 区县

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<DistrictsBean> getDistricts() {
            return districts;
        }

        public void setDistricts(List<DistrictsBean> districts) {
            this.districts = districts;
        }

        /**
         * 区县
         */
        public static class DistrictsBean implements Serializable {

            /**
             * This is the leaf level with no list of its own, so the tree is exactly three deep.
             */
            private String id;
            private String pid;// 城市id
            private String name;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getPid() {
                return pid;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
