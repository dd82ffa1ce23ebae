package com.brivofen.bz.loreley.calendar;

/**
 * Declares no methods; the card only returns it through getSelectListener.
 */
public interface CardSelectListener {
}
