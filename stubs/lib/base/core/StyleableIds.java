// Stand-in for the maker's core library (lib.base.core): the styleable ids of the app's R.
package lib.base.core;

import com.game.puzzle.word.connect.wordlink2.R;

public class StyleableIds {
    public static final int[] RobotoTextView = R.styleable.RobotoTextView;
    public static final int RobotoTextView_typeface = R.styleable.RobotoTextView_typeface;
}
