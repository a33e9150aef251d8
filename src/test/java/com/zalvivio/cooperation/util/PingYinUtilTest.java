/*
 * Checks the index letter PingYinUtil gives a name: the upper-case first letter of the pinyin for
 * Chinese, the upper-cased first letter for Latin text, and "#" for digits, emoji, empty and null.
 */
package com.zalvivio.cooperation.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PingYinUtilTest {

    @Test
    public void filesNamesUnderTheirFirstLetterAndTheRestUnderHash() {
        assertEquals("Z", PingYinUtil.getFirstSpell("张三"));
        assertEquals("W", PingYinUtil.getFirstSpell("王小明"));
        assertEquals("O", PingYinUtil.getFirstSpell("欧阳"));
        assertEquals("T", PingYinUtil.getFirstSpell("tom"));
        assertEquals("#", PingYinUtil.getFirstSpell("123"));
        assertEquals("#", PingYinUtil.getFirstSpell("😀"));
        assertEquals("#", PingYinUtil.getFirstSpell(""));
        assertEquals("#", PingYinUtil.getFirstSpell(null));
    }
}
