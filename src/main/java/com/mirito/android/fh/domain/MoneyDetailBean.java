/*
 * Holds one page of wallet records: whether this is the last page, plus the records on this page.
 */
package com.mirito.android.fh.domain;

import java.util.List;

/**
 * 钱包明细分页数据（wallet/v1/w/water），只用到是否最后一页和本页列表。
 */
public class MoneyDetailBean {

    /**
     * When true, paging code has no further page to request.
     */
    private boolean lastPage;
    private List<MoneyDetailListBean> list;

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public List<MoneyDetailListBean> getList() {
        return list;
    }

    public void setList(List<MoneyDetailListBean> list) {
        this.list = list;
    }

    /**
     * 一条流水。type：1 充值，2 收入，3 提现，4 消费（tradeno 为订单 oid）；amount 为字符串金额。
     */
    public class MoneyDetailListBean {

        private String ctime;
        /**
         * A string, so the amount is shown exactly as received, with no float rounding.
         */
        private String amount;
        /**
         * An int code that selects the kind of record shown.
         */
        private int type;
        private String tradeno;

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTradeno() {
            return tradeno;
        }

        public void setTradeno(String tradeno) {
            this.tradeno = tradeno;
        }
    }
}
