/*
 * Carries no fields, so instances hold no data from any response.
 */
package com.zalvivio.cooperation.function.chat.group.model;

public class CreateGroupResult {

}
