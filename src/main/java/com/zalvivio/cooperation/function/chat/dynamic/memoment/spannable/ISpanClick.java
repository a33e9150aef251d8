package com.zalvivio.cooperation.function.chat.dynamic.memoment.spannable;

public interface ISpanClick {
    void onClick(int position);
}
