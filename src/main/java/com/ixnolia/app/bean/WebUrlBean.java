/*
 * Holds the H5 page addresses the app opens: chat share, shop, version log, statistics,
 * flea-market release and agreement, common problems, and ERP attendance and enrolment.
 */
package com.ixnolia.app.bean;

/**
 * h5链接
 */
public class WebUrlBean {

    private String chat_share;//新聊天分享
    private String shop;//老师开店地址
    private String version_logs;//版本日志
    private String statistics;//数据统计
    private String flea_owns;//闲置发布
    private String flea_agreement;//闲置协议
    private String common_problem;//常见问题
    private String erp_attendance;//erp考勤处
    private String erp_order;//erp报名处

    /**
     * Only the two flea-market links get default addresses. The other seven stay null until they
     * are set, so callers must check for null before opening them.
     */
    public WebUrlBean() {
        // Code that builds the bean through this constructor and then sets only some fields keeps
        // these defaults for the rest. Passing null to a setter clears a default.
        this.flea_owns = "https://app.school.example/h5/flea_fleaRelease.php";
        this.flea_agreement = "https://app.school.example/h5/flea_agreement.php";
    }

    public String getChat_share() {
        return chat_share;
    }

    public void setChat_share(String chat_share) {
        this.chat_share = chat_share;
    }

    public String getShop() {
        return shop;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public String getVersion_logs() {
        return version_logs;
    }

    public void setVersion_logs(String version_logs) {
        this.version_logs = version_logs;
    }

    public String getStatistics() {
        return statistics;
    }

    public void setStatistics(String statistics) {
        this.statistics = statistics;
    }

    public String getFlea_owns() {
        return flea_owns;
    }

    public void setFlea_owns(String flea_owns) {
        this.flea_owns = flea_owns;
    }

    public String getFlea_agreement() {
        return flea_agreement;
    }

    public void setFlea_agreement(String flea_agreement) {
        this.flea_agreement = flea_agreement;
    }

    public String getCommon_problem() {
        return common_problem;
    }

    public void setCommon_problem(String common_problem) {
        this.common_problem = common_problem;
    }

    public String getErp_attendance() {
        return erp_attendance;
    }

    public void setErp_attendance(String erp_attendance) {
        this.erp_attendance = erp_attendance;
    }

    public String getErp_order() {
        return erp_order;
    }

    public void setErp_order(String erp_order) {
        this.erp_order = erp_order;
    }
}
