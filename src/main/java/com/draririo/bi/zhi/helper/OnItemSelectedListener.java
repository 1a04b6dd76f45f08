/*
 * Lets a page report a tapped position together with its string list.
 */
package com.draririo.bi.zhi.helper;

import java.util.ArrayList;

public interface OnItemSelectedListener {
  void onItemSelected(int position, ArrayList<String> arrayList);
}
