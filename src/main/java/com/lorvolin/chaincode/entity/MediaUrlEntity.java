/*
 * Plain holder for a return_code and status pair; the fields are public and also exposed through
 * getters and setters.
 */
package com.lorvolin.chaincode.entity;

public class MediaUrlEntity {

    public String return_code;
    public String status;

    public String getReturn_code() {
        return return_code;
    }

    public String getStatus() {
        return status;
    }

    public void setReturn_code(String return_code) {
        this.return_code = return_code;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
