/*
 * Status and error text common to answers; Api treats status "ok" as success and shows errmsg
 * otherwise.
 */
package com.lorlenix.wysdk.net.result.ResultPublic;

public class ResultPublicBody {
    private String status;
    private String errmsg;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
