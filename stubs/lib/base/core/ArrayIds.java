// Stand-in for the maker's core library (lib.base.core): the array ids of the app's R.
package lib.base.core;

import com.game.puzzle.word.connect.wordlink2.R;

public class ArrayIds {
    public static final int fonts_names = R.array.fonts_names;
}
