package com.dravaren.common.manager;

import com.dravaren.common.PreferenceCache;
import com.dravaren.common.bean.AccountInfo;
import com.dravaren.common.bean.TicketInfo;
import com.dravaren.common.bean.UserInfo;

/**
 * The signed-in account, its ticket and user, in memory and in PreferenceCache. The Application
 * restores it at start; clear() forgets it in both places.
 */
public class UserSession {

    private static final UserSession INSTANCE = new UserSession();

    private AccountInfo account;
    private TicketInfo ticket;
    private UserInfo user;

    public static UserSession getInstance() {
        return INSTANCE;
    }

    /**
     * Loads what the last session stored.
     */
    public synchronized void restore() {
        account = PreferenceCache.getAccountInfo();
        ticket = PreferenceCache.getTicketInfo();
        user = PreferenceCache.getUserInfo();
    }

    public synchronized AccountInfo getAccount() {
        return account;
    }

    public synchronized void setAccount(AccountInfo account) {
        this.account = account;
    }

    public synchronized void setTicket(TicketInfo ticket) {
        this.ticket = ticket;
    }

    /**
     * The ticket text, "" when there is none.
     */
    public synchronized String getTicket() {
        return ticket == null || ticket.getTicket() == null ? "" : ticket.getTicket();
    }

    /**
     * Never null: an empty user stands in before a login.
     */
    public synchronized UserInfo getUser() {
        if (user == null) {
            user = new UserInfo();
        }
        return user;
    }

    public synchronized void setUser(UserInfo user) {
        this.user = user;
    }

    /**
     * 0 when no account is signed in.
     */
    /**
     * The same as {@link #getUid()}.
     */
    public long getCurrentUid() {
        return getUid();
    }

    public synchronized long getUid() {
        return account == null ? 0 : account.getUid();
    }

    public synchronized boolean isLoggedIn() {
        return account != null && ticket != null;
    }

    public synchronized void clear() {
        account = null;
        ticket = null;
        user = null;
        PreferenceCache.saveAccountInfo(null);
        PreferenceCache.saveTicketInfo(null);
        PreferenceCache.saveUserInfo(null);
    }
}
