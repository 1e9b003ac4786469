/*
 * Holds one page of a paged listing: the row and page counts, first/last flags and that page's
 * entries as WBDetailListBean objects. It has only accessors and toString and is not Parcelable.
 * The paging values are stored as given and are never checked against each other.
 */
package com.mirito.android.fh.domain;

import java.util.List;

public class WeekBillDetailBean {

    /**
     * None of these six paging values is derived from another here. For example, totalPage is not
     * computed from totalRow and pageSize, so the values agree only if whoever sets them makes
     * them agree.
     */
    private int totalRow;
    private int pageNumber;
    private int totalPage;
    private int pageSize;
    private boolean firstPage;
    private boolean lastPage;
    private List<WBDetailListBean> list;

    @Override
    public String toString() {
        // Prints the list through each element's toString. WBDetailListBean does not override it,
        // so its elements appear in Object's default form of class name and hash.
        return "WeekBillDetailBean{" +
                "totalRow=" + totalRow +
                ", pageNumber=" + pageNumber +
                ", totalPage=" + totalPage +
                ", pageSize=" + pageSize +
                ", firstPage=" + firstPage +
                ", lastPage=" + lastPage +
                ", list=" + list +
                '}';
    }

    public int getTotalRow() {
        return totalRow;
    }

    public void setTotalRow(int totalRow) {
        this.totalRow = totalRow;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    /**
     * Returns the stored reference itself, so changes made through it affect this object; the
     * result is null if the list was never set.
     */
    public List<WBDetailListBean> getList() {
        return list;
    }

    public void setList(List<WBDetailListBean> list) {
        this.list = list;
    }

    /**
     * A non-static inner class, so each instance holds a reference to an enclosing
     * WeekBillDetailBean and can only be created through one, as outer.new WBDetailListBean().
     */
    public class WBDetailListBean {

        /**
         * zongjia is kept as a String, so any numeric use needs parsing by the caller.
         */
        private String zongjia;
        private String shr_name;
        private String shr_sheng;
        private String shr_shi;
        private String oid;
        private String shr_xian;
        private String shr_xxdz;
        /**
         * time is also a plain String, and no format is enforced here.
         */
        private String time;

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        public String getShr_name() {
            return shr_name;
        }

        public void setShr_name(String shr_name) {
            this.shr_name = shr_name;
        }

        public String getShr_sheng() {
            return shr_sheng;
        }

        public void setShr_sheng(String shr_sheng) {
            this.shr_sheng = shr_sheng;
        }

        public String getShr_shi() {
            return shr_shi;
        }

        public void setShr_shi(String shr_shi) {
            this.shr_shi = shr_shi;
        }

        public String getShr_xian() {
            return shr_xian;
        }

        public void setShr_xian(String shr_xian) {
            this.shr_xian = shr_xian;
        }

        public String getShr_xxdz() {
            return shr_xxdz;
        }

        public void setShr_xxdz(String shr_xxdz) {
            this.shr_xxdz = shr_xxdz;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getZongjia() {
            return zongjia;
        }

        public void setZongjia(String zongjia) {
            this.zongjia = zongjia;
        }
    }
}
