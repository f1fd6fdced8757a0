// Stand-in for EaseUI's EaseBaseActivity (the app's customized EaseUI chat module is not part of the project).
package com.hyphenate.easeui.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the chat screens: an AppCompatActivity, so they can host the chat fragment.
 */
public class EaseBaseActivity extends AppCompatActivity {
}
