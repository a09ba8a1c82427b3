/*
 * Holds a status code and a message as public fields, with no behaviour.
 */
package com.obdadex.yxs.bean;

public class BaseResult {

    public int status;
    public String message;
}
