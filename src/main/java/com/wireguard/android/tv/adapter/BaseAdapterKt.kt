package com.wireguard.android.tv.adapter
