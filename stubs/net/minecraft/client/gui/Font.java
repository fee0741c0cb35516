// Stand-in for Minecraft's Font: passed to text drawing; nothing is measured here.
package net.minecraft.client.gui;

public class Font {}
