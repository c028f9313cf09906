/*
 * Carries the fields of a feedback request. These cover contact details (name, mail, phone, QQ
 * number), device details (brand, MAC address, disk size, resolution) and the feedback text, type,
 * source and version. Every field is public and also has a getter/setter pair, so both access
 * paths read and write the same storage. The @NonNull marks are only hints for tools and lint;
 * nothing here enforces them, so the marked String fields are null until set.
 */
package com.lorvolin.chaincode.entity;

import android.support.annotation.NonNull;

public class FeedbackRequestEntity {

    public String cptBrand;
    public String mac;
    public String name;

    public String qqNumber;
    public String mail;
    public String phone;
    public String other;
    public String disksize;

    /**
     * os is an int and osString a String. They are stored separately, and nothing here derives one
     * from the other.
     */
    public int os;
    @NonNull
    public String osString;
    @NonNull
    public int source;
    @NonNull
    public String string;
    @NonNull
    public String type;
    @NonNull
    public String version;
    @NonNull
    public String resolution;


    public String getCptBrand() {
        return cptBrand;
    }

    public void setCptBrand(String cptBrand) {
        this.cptBrand = cptBrand;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQqNumber() {
        return qqNumber;
    }

    public void setQqNumber(String qqNumber) {
        this.qqNumber = qqNumber;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getDisksize() {
        return disksize;
    }

    public void setDisksize(String disksize) {
        this.disksize = disksize;
    }

    public int getOs() {
        return os;
    }

    public void setOs(int os) {
        this.os = os;
    }

    @NonNull
    public String getOsString() {
        return osString;
    }

    public void setOsString(@NonNull String osString) {
        this.osString = osString;
    }

    @NonNull
    public int getSource() {
        return source;
    }

    /**
     * A primitive int can never be null, so this annotation does nothing at run time.
     */
    public void setSource(@NonNull int source) {
        this.source = source;
    }

    @NonNull
    public String getString() {
        return string;
    }

    public void setString(@NonNull String string) {
        this.string = string;
    }

    @NonNull
    public String getType() {
        return type;
    }

    public void setType(@NonNull String type) {
        this.type = type;
    }

    @NonNull
    public String getVersion() {
        return version;
    }

    public void setVersion(@NonNull String version) {
        this.version = version;
    }

    @NonNull
    public String getResolution() {
        return resolution;
    }

    public void setResolution(@NonNull String resolution) {
        this.resolution = resolution;
    }
}
