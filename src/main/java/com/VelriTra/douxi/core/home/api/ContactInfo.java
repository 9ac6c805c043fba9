/*
 * Plain data holder for one contact, with public fields for account, flags, contact history and
 * phone numbers. Numbers are added one at a time to a transient list, and after each addition the
 * public array is rebuilt from that list.
 */
package com.VelriTra.douxi.core.home.api;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人数据model
 */
public class ContactInfo {

    public String contactsId;        // 联系人id

    public String id;

    public String accountName;
    public String accountType;
    public int starred;
    public int pinned;
    public int    deleted;
    public String deletedTime;
    public String lastTimeContacted;
    public int    timesContacted;
    public String customRingtone;
    public String l;
    public String n;
    public int dirty;
    public String photoUri;

    /**
     * Phone numbers as an array, replaced by a fresh copy of phoneList each time addPhoneNumber
     * runs.
     */
    public String[] p;

    /**
     * Being transient keeps this list out of Java serialization, so p is the field that carries
     * the numbers.
     */
    private transient List<String> phoneList = new ArrayList<>();

    /**
     * 添加电话
     */
    public void addPhoneNumber(String phone) {
        phoneList.add(phone);
        p = phoneList.toArray(new String[phoneList.size()]);
    }
}
