package com.sd.Cashaa.WheelerBase.Model;

/**
 * One slice of the wheel: its label, icon (drawable id) and colour.
 */
public class LuckyItem {
    public String text;
    public int icon;
    public int color;
}
