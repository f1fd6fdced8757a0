package com.ixnolia.app.bean;

/**
 * View tag of a teaching week row: the week it opens.
 */
public class TagBean {

    private InfortionBean.DataBean.ListBean listBean;

    public InfortionBean.DataBean.ListBean getListBean() {
        return listBean;
    }

    public void setListBean(InfortionBean.DataBean.ListBean listBean) {
        this.listBean = listBean;
    }
}
