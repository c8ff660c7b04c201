package com.alibaba.wukong.im;

public class ChatMessage implements Message {
}
