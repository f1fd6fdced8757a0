// Stand-in for EaseUI's TxtCountBean (the app's customized EaseUI chat module is not part of the project).
package com.hyphenate.easeui.bean;

import java.io.Serializable;

/**
 * Handed to the chat fragment in its arguments; holds the text typed but not sent yet, which the
 * chat screen keeps as the conversation's draft when it is left.
 */
public class TxtCountBean implements Serializable {

    private String count;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
