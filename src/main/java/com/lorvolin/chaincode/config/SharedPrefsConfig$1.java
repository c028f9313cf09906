package com.lorvolin.chaincode.config;
