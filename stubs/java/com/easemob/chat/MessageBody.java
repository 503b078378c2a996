package com.easemob.chat;

/**
 * Stand-in for the EaseMob chat SDK, which is not served: the content of a chat message.
 */
public abstract class MessageBody {
}
