/*
 * Response holder for the login service and related endpoints, filled field by field through the
 * setters. Scalar results such as errorcode, status and exist arrive as strings, so callers
 * compare text rather than numbers. Four separate lists of Info carry row data;
 * MyQuestionDetaDialog reads only the first element of issueList.
 */
package com.xf.login.bean;

import java.util.List;

/**
 * 登录接口的返回数据（fastjson解析）
 */
public class LoginBean {
    /**
     * Kept as text; any success check against it has to compare strings.
     */
    private String errorcode;
    private String msg;
    private String openId;
    private String token;
    private String nickname;
    private String mode;
    private String exist;
    private String status;
    /**
     * All four lists share the Info type, so one adapter or row layout can serve any of them.
     */
    private List<Info> data;
    private List<Info> familiarIssue;
    private List<Info> familiarIssueParticulars;
    /**
     * MyQuestionDetaDialog reads element 0 of this list for the question detail.
     */
    private List<Info> issueList;

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getExist() {
        return exist;
    }

    public void setExist(String exist) {
        this.exist = exist;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Info> getData() {
        return data;
    }

    public void setData(List<Info> data) {
        this.data = data;
    }

    public List<Info> getFamiliarIssue() {
        return familiarIssue;
    }

    public void setFamiliarIssue(List<Info> familiarIssue) {
        this.familiarIssue = familiarIssue;
    }

    public List<Info> getFamiliarIssueParticulars() {
        return familiarIssueParticulars;
    }

    public void setFamiliarIssueParticulars(List<Info> familiarIssueParticulars) {
        this.familiarIssueParticulars = familiarIssueParticulars;
    }

    public List<Info> getIssueList() {
        return issueList;
    }

    public void setIssueList(List<Info> issueList) {
        this.issueList = issueList;
    }

    @Override
    public String toString() {
        // Only errorcode, msg, openId and nickname are printed; token and the four lists never
        // appear in log output built from this string.
        return "LoginBean{errorcode=" + errorcode + ", msg=" + msg + ", openId=" + openId + ", nickname=" + nickname + "}";
    }
}
