/*
 * An Activity subclass that adds nothing to Activity.
 */
package com.game.puzzle.word.connect.wordlink2;

import android.app.Activity;

public class BaseActivity extends Activity {
}
