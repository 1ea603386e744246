/*
 * Plain data holder for one entry in the lists carried by LoginBean, with a getter and setter per
 * field. Every field is a String, including ids, status, type and times, so no number or date
 * parsing happens at this level. MyQuestionDetaDialog fills its two text views from questions and
 * answer of the first issueList entry.
 */
package com.xf.login.bean;

/**
 * 列表数据项（fastjson解析）
 */
public class Info {
    /**
     * Kept as text, so ids are compared and sent as strings, never as numbers.
     */
    private String id;
    private String appId;
    private String appName;
    private String title;
    private String status;
    private String type;
    /**
     * Times stay in whatever text form the response uses; nothing here parses or formats them.
     */
    private String createTime;
    private String finishTime;
    /**
     * Shown as the question text in MyQuestionDetaDialog.
     */
    private String questions;
    /**
     * Shown as the reply text in MyQuestionDetaDialog.
     */
    private String answer;
    private String msg;
    private String mobile;
    private String token;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getQuestions() {
        return questions;
    }

    public void setQuestions(String questions) {
        this.questions = questions;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
