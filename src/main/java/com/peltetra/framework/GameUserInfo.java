package com.peltetra.framework;

/**
 * The game's user, as the game hands it to a user plugin.
 */
public class GameUserInfo {
}
