package com.telneza.billing;

public class Consts
{
    public static long unsetId = -1L;
}
