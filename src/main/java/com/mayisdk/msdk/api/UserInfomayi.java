/*
 * Plain holder for one saved account: name, password, a login time string and whether the account
 * is temporary. Lists of these from TgSPUtils feed AccountAdapter and LoginDialog.
 */
package com.mayisdk.msdk.api;

/**
 * 本机保存的账号
 */
public class UserInfomayi {
    private String uname;
    private String upwd;
    private String loginTime;
    /**
     * True for a temporary account. The upgrade dialog saves the upgraded account with false.
     */
    private boolean istemp;

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUpwd() {
        return upwd;
    }

    public void setUpwd(String upwd) {
        this.upwd = upwd;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public boolean isIstemp() {
        return istemp;
    }

    public void setIstemp(boolean istemp) {
        this.istemp = istemp;
    }
}
