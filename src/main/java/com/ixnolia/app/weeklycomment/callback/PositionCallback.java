package com.ixnolia.app.weeklycomment.callback;

/**
 * 与位置相关的回调接口
 */
public interface PositionCallback {

    /**
     * 当选中某个位置后的回调方法
     *
     * @param position 被选中项的位置
     */
    void onPositionSelected(int position);

    /**
     * 判断当前位置的有效性
     *
     * @param position 被校验的位置
     * @return 如果位置合法返回 true，否则返回 false
     */
    boolean isPositionValid(int position);
}
