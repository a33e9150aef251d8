/*
 * A type with no fields or methods of its own.
 */
package com.zalvivio.cooperation.function.chat.dynamic.model;

public class MomentResult {

}
