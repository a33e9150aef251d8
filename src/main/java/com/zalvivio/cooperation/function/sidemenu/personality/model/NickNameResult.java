/*
 * Empty type with no fields, so it carries no data.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.model;

public class NickNameResult {

}
