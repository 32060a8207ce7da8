package com.torvidor.tsdk.apiadapter.undefined;

import com.torvidor.tsdk.apiadapter.IActivityAdapter;
import com.torvidor.tsdk.apiadapter.IAdapterFactory;
import com.torvidor.tsdk.apiadapter.IUserAdapter;

/**
 * AdapterFactory.
 * </br> 默认的 adapter 工厂.
 */
public class AdapterFactory implements IAdapterFactory {

    private final IUserAdapter userAdapter = new UserAdapter();

    private final IActivityAdapter activityAdapter = new ActivityAdapter();

    @Override
    public IUserAdapter adtUser() {
        return userAdapter;
    }

    @Override
    public IActivityAdapter adtActivity() {
        return activityAdapter;
    }
}
