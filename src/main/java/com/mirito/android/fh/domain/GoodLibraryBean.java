/*
 * Holds one page of the goods library: the total page count and the goods on this page.
 */
package com.mirito.android.fh.domain;

import java.util.List;

/**
 * 商品库分页数据（Product/ProductList），只用到总页数和本页列表。
 */
public class GoodLibraryBean {

    /**
     * Paging code can compare the page it has loaded against this value to decide whether more
     * pages remain.
     */
    private int totalPage;
    /**
     * Can be null if the source data had no list, so callers check it before iterating.
     */
    private List<GoodLibDetailBean> list;

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<GoodLibDetailBean> getList() {
        return list;
    }

    public void setList(List<GoodLibDetailBean> list) {
        this.list = list;
    }

    /**
     * 商品库中的一件商品，字段与 AddGoodToLibraryBean 相同，另有 pid。
     */
    public class GoodLibDetailBean {

        /**
         * The id of the good itself, separate from cpid.
         */
        private int pid;
        private int cpid;
        private String pclass;
        private String name;
        private float volume;
        private int ptype;
        private String img;

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public int getCpid() {
            return cpid;
        }

        public void setCpid(int cpid) {
            this.cpid = cpid;
        }

        public String getPclass() {
            return pclass;
        }

        public void setPclass(String pclass) {
            this.pclass = pclass;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public float getVolume() {
            return volume;
        }

        public void setVolume(float volume) {
            this.volume = volume;
        }

        public int getPtype() {
            return ptype;
        }

        public void setPtype(int ptype) {
            this.ptype = ptype;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
