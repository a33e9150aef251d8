/*
 * Holds a list of question entries, each with a tag, a question and an answer; apart from
 * setQuestion, the class offers only getters.
 */
package com.zalvivio.cooperation.function.sidemenu.setting.feedback;

import java.util.List;

public class CommonQuestion {

    private List<QuestionItem> list;

    public List<QuestionItem> getList() {
        return list;
    }

    /**
     * A non-static inner class, so each item is tied to an enclosing CommonQuestion instance.
     */
    public class QuestionItem {

        private String tag;
        private String question;
        private String answer;

        public String getTag() {
            return tag;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getAnswer() {
            return answer;
        }
    }
}
