package com.brivofen.bz.loreley.SwipyRefreshLayout;

/**
 * Swipe directions of the refresh layout, each with an integer value.
 */
public enum SwipyRefreshLayoutDirection {
    /**
     * The integer values 0, 1 and 2 are what getFromInt matches. Any other integer, such as 5,
     * resolves to BOTH.
     */
    TOP(0), BOTTOM(1), BOTH(2);
    SwipyRefreshLayoutDirection(int i) {
        mValue = i;
    }
    private int mValue;
    /**
     * Looks up the direction with the given integer value.
     *
     * @param modeInt the enum value as integer
     * @return the mode corresponding to the value, or BOTH if none matches
     */
    public static SwipyRefreshLayoutDirection getFromInt(int modeInt) {
        for (SwipyRefreshLayoutDirection value : SwipyRefreshLayoutDirection.values()) {
            if (value.mValue == modeInt) {
                return value;

            }
        }
        return BOTH;
    }
}
