package model;

/** Something that follows a char around (Char.follower). */
public class Follower {
}
