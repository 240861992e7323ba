package com.dranefen.earpick.media
