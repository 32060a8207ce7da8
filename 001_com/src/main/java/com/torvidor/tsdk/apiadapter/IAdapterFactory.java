package com.torvidor.tsdk.apiadapter;

public interface IAdapterFactory {

    public abstract IUserAdapter adtUser();

    public abstract IActivityAdapter adtActivity();
}
