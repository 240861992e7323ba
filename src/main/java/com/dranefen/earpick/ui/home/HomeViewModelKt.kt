package com.dranefen.earpick.ui.home
