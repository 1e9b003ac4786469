/*
 * Holds one first-level category name with its list of second-level categories, each a cid paired
 * with a name.
 */
package com.mirito.android.fh.domain;

import java.util.List;

/**
 * 商品类别二级联动（ProductClass/GetClass）：一级类别名称及其二级类别。
 */
public class GoodLiandongBean {

    private String name;
    private List<SecondGoodBean> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SecondGoodBean> getList() {
        return list;
    }

    public void setList(List<SecondGoodBean> list) {
        this.list = list;
    }

    /**
     * 二级类别，cid 作为商品的 cpid 提交。
     */
    public class SecondGoodBean {

        /**
         * The numeric id of this second-level category. Only the name is text.
         */
        private int cid;
        private String name;

        public int getCid() {
            return cid;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
