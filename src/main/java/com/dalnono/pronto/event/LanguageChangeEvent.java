/*
 * Has no fields, so its type alone is the whole message.
 */
package com.dalnono.pronto.event;

public class LanguageChangeEvent {

}
