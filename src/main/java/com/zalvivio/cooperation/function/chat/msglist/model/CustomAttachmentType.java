/*
 * Integer codes for the "type" value that selects which attachment DefaultAttachment builds.
 */
package com.zalvivio.cooperation.function.chat.msglist.model;

public interface CustomAttachmentType {


    int Match = 0;
    int Apply = 1;

}
