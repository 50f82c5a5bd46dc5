package com.tormevex.cbtmidwives.Helper;

/**
 * Element type of the chat list that NurseChatActivity hands to ChatAdapter.
 */
public class MyInboxChatListHelper {
}
