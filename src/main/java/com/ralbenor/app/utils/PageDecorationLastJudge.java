/*
 * Three yes-or-no checks on an item position: last column, last row, last on its page.
 */
package com.ralbenor.app.utils;

/**
 * Description:  分割线位置判断
 */


public interface PageDecorationLastJudge {

    boolean isLastColumn(int pos);

    boolean isPageLast(int pos);

    boolean isLastRow(int pos);
}
