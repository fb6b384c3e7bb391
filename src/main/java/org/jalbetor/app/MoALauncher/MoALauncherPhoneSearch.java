/*
 * Expands a keypad digit string into every sequence of Hangul consonants those keys stand for.
 * makeSearchList builds one row of candidate consonants per digit. The recursive permute walks the
 * rows depth first and appends each finished combination to the static mOutput list, which
 * makeSearchList replaces before each run and then returns.
 */
package org.jalbetor.app.MoALauncher;

import java.util.ArrayList;

public class MoALauncherPhoneSearch {
    private static MoALauncherPhoneSearch instance;

    public static MoALauncherPhoneSearch getInstance() {
        if (instance == null) {
            instance = new MoALauncherPhoneSearch();
        }
        return instance;
    }

    /**
     * Shared by permute and makeSearchList; since each search swaps in a new list, a list returned
     * earlier is not changed by a later search.
     */
    static ArrayList<String> mOutput = new ArrayList<String>();
    /**
     * Only the first five digits are expanded, which caps the result at 3^5 = 243 strings.
     */
    final int MAX_COUNT = 5;

    public ArrayList<String> makeSearchList(String str) {
        int input_max_length = (str.length() > MAX_COUNT) ? MAX_COUNT : str.length();

        String[][] ary = new String[input_max_length][];

        ArrayList<String> output = new ArrayList<String>();

        // Each of the first five characters must be 0 or 4 to 9, because only those digits fill a
        // row and permute reads every row's length.
        for (int i = 0; i < str.length(); i++) {
            if (i >= MAX_COUNT) {
                break;
            }

            String s = str.substring(i, i + 1);
            if (s.equals("4")) {
                ary[i] = new String[3];
                ary[i][0] = "ㄱ";
                ary[i][1] = "ㅋ";
                ary[i][2] = "ㄲ";
            } else if (s.equals("5")) {
                ary[i] = new String[2];
                ary[i][0] = "ㄴ";
                ary[i][1] = "ㄹ";
            } else if (s.equals("6")) {
                ary[i] = new String[3];
                ary[i][0] = "ㄷ";
                ary[i][1] = "ㅌ";
                ary[i][2] = "ㄸ";
            } else if (s.equals("7")) {
                ary[i] = new String[3];
                ary[i][0] = "ㅂ";
                ary[i][1] = "ㅍ";
                ary[i][2] = "ㅃ";
            } else if (s.equals("8")) {
                ary[i] = new String[3];
                ary[i][0] = "ㅅ";
                ary[i][1] = "ㅎ";
                ary[i][2] = "ㅆ";
            } else if (s.equals("9")) {
                ary[i] = new String[3];
                ary[i][0] = "ㅈ";
                ary[i][1] = "ㅊ";
                ary[i][2] = "ㅉ";
            } else if (s.equals("0")) {
                ary[i] = new String[2];
                ary[i][0] = "ㅇ";
                ary[i][1] = "ㅁ";
            }
        }

        // For example, "45" gives rows {ㄱ,ㅋ,ㄲ} and {ㄴ,ㄹ}, so 3 × 2 = 6 strings from ㄱㄴ to ㄲㄹ; an
        // empty input gives no rows and one empty string.
        mOutput = new ArrayList<String>();
        permute(ary, 0, output);

        return mOutput;
    }

    /**
     * Backtracking: output holds the picks for rows 0..k-1, and each pick for row k is pushed,
     * recursed on, then popped to restore the buffer.
     */
    public static void permute(String[][] a, int k, ArrayList<String> output) {
        if (k == a.length) {
            String str = "";
            for (int i = 0; i < output.size(); i++) {
                str += output.get(i);
            }
            mOutput.add(str);
        } else {
            for (int i = 0; i < a[k].length; i++) {
                output.add(a[k][i]);
                permute(a, k + 1, output);
                output.remove(output.size() - 1);
            }
        }
    }

    public boolean checkSearchPhoneNumberStyle(String number) {
        // Returns false if 1, 2, 3, *, # or + appears anywhere; an empty string returns true.
        if (!number.contains("1") && !number.contains("2") && !number.contains("3")
                && !number.contains("*") && !number.contains("#") && !number.contains("+")) {
            return true;
        } else {
            return false;
        }
    }
}
