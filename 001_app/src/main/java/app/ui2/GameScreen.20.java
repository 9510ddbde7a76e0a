package app.ui2;

import com.team.njonline.GameCanvas;
import core.Drawable;
import core.MenuItem;
import core.Piece;
import core.SlotItem;
import core.Strings;
import java.util.Vector;

/**
 * Screen whose soft-key commands follow the static mode state below. Nearly all of that state is
 * static, so every instance reads and writes the same flags, queues and selection.
 */
public class GameScreen extends BaseView implements Drawable, Callback {

	public static SlotItem draggedSlot = null;
	public static Vector effectList = new Vector();

	public static int selectMode = 0;
	public static int selectedCell = 0;
	public static int tabIndex = 0;
	public static int pendingIndex = -1;

	/**
	 * Mode flags read by refreshButtons. They are tested in one fixed if-else order, so when
	 * several are set only the first one tested decides the commands. refreshButtons only clears
	 * flagAC and never tests it.
	 */
	public static boolean flagT = false;
	public static boolean flagU = false;
	public static boolean flagAC = false;
	public static boolean flagAF = false;
	public static boolean flagAG = false;
	public static boolean flagAH = false;
	public static boolean flagAI = false;
	public static boolean flagAJ = false;
	public static boolean flagAK = false;
	public static boolean flagAL = false;
	public static boolean flagAM = false;
	public static boolean flagAN = false;
	public static boolean flagAO = false;
	public static boolean flagAP = false;
	public static boolean flagAQ = false;
	public static boolean flagAR = false;
	public static boolean flagAS = false;
	public static boolean flagAT = false;
	public static boolean flagAU = false;
	public static boolean flagAV = false;
	public static boolean flagAW = false;
	public static boolean flagAX = false;
	public static boolean flagAY = false;
	public static boolean flagAZ = false;
	public static boolean flagBA = false;
	public static boolean compareMode = false;
	public static boolean flagBD = false;
	public static boolean flagBE = false;
	public static boolean canTrade = false;
	public static boolean canMove = false;

	public static boolean canRefresh = false;
	public static boolean autoAdvance = false;
	public static boolean actionLocked = false;
	public static boolean bulkMode = false;

	public static boolean twoRowMode = false;

	/**
	 * Slot queues indexed by selectedCell or scanned by length in refreshButtons. Each must be
	 * non-null, and long enough for the focused cell, while its mode is active, or the lookup
	 * throws.
	 */
	public static SlotItem[] actionQueueB = null;
	public static SlotItem[] actionQueueC = null;
	public static SlotItem[] actionQueueD = null;
	public static SlotItem[] actionQueueE = null;
	public static SlotItem[] actionQueueF = null;
	public static SlotItem[] actionQueueG = null;
	public static Piece[] bonusPieces;
	public static SlotItem selectedUnit2 = null;
	public static SlotItem selectedUnit3 = null;

	protected MenuItem closeMenuItem;
	protected MenuItem cancelButton2;
	private MenuItem hintButton2;
	private MenuItem cancelButton3;
	protected MenuItem defaultButton;

	private MenuItem upButton;
	private MenuItem upAltButton;
	private MenuItem downButton;
	private MenuItem downAltButton;
	private MenuItem leftButton;
	private MenuItem leftAltButton;
	private MenuItem rightButton;
	private MenuItem rightAltButton;
	private MenuItem resetButton;
	private MenuItem resetAltButton;
	private MenuItem noneButton;
	private MenuItem tradeItemB;
	private MenuItem friendItemA;
	private MenuItem startButton;
	private MenuItem dialogA;
	private MenuItem cachedImages;
	private MenuItem dialogC;
	private MenuItem groupAltButton;
	private MenuItem thirdButton;
	private MenuItem thirdAltButton;
	private MenuItem secondButton;
	private MenuItem secondAltButton;
	private MenuItem fourthButton;
	private MenuItem fourthAltButton;
	private MenuItem cancelButton4;
	private MenuItem confirmButton;


	public static boolean twoRowMode1 = false;
	public static int pageIndex2 = 0;
	public static int pageIndex3 = 0;
	public static int rowIndex = 0;
	/**
	 * Trade-mode state. cooldownEnd is compared against the clock in whole seconds since the
	 * epoch, not milliseconds.
	 */
	public int actionCounter = 0;
	public int attackCounter = 0;
	public int cooldownEnd = 0;

	public Chooser chooser = null;

	/** Rebuilds the soft-key commands for the current tab, selection and mode. */
	public void refreshButtons() {

		SlotItem item;
		// Only the left and center commands are reset. rightCommand keeps its previous value
		// unless the flagU branch sets it.
		centerCommand = null;
		leftCommand = null;
		// A negative selectedCell means nothing is focused and leaves both commands cleared. Tab 1
		// branches also index bagItems with it, so it must stay below bagItems.length.
		if (selectedCell >= 0) {
			if (canRefresh) {
				if (selectMode == 1 && !GameCanvas.showCenterText) {
					leftCommand = new MenuItem(Strings.actionText, 1510);
				}
			} else if (flagT) {
				if (selectMode == 1) {
					leftCommand = new MenuItem(Strings.actionText, 1506);
					centerCommand = new MenuItem("", 1507);
				}
			} else if (flagAG) {
				if (tabIndex == 0) {
					if (getUnitAt(35) != null) {
						leftCommand = this.dialogC;
						// Touch screens have no center soft key. The unit slot is used at once
						// instead, a pattern repeated through this chain with useUnitSlot or
						// showItemDetail.
						if (!GameCanvas.isTouch) {
							centerCommand = this.cachedImages;
						} else {
							useUnitSlot((byte) 35);
						}
					}
				}
			} else if (flagAF) {
				if (tabIndex == 0) {
					if (getUnitAt(14) != null) {
						leftCommand = this.dialogA;
						if (!GameCanvas.isTouch) {
							centerCommand = this.groupAltButton;
						} else {
							useUnitSlot((byte) 14);
						}
					}
				} else if (tabIndex == 1) {
					if (getUnitAt(15) != null) {
						leftCommand = this.secondButton;
						if (!GameCanvas.isTouch) {
							centerCommand = this.secondAltButton;
						} else {
							useUnitSlot((byte) 15);
						}
					}
				} else if (tabIndex == 2) {
					if (getUnitAt(32) != null) {
						leftCommand = this.fourthButton;
						if (!GameCanvas.isTouch) {
							centerCommand = this.fourthAltButton;
						} else {
							useUnitSlot((byte) 32);
						}
					}
				} else if (tabIndex == 3) {
					if (getUnitAt(34) != null) {
						leftCommand = this.thirdButton;
						if (!GameCanvas.isTouch) {
							centerCommand = this.thirdAltButton;
						} else {
							useUnitSlot((byte) 34);
						}
					}
				}
			} else {
				// Branches from here on fall through to the bag block at the end. The canRefresh,
				// flagT, flagAG and flagAF branches above never reach it.
				if (flagAH) {
					if (tabIndex == 0) {
						if (getUnitAt(20) != null) {
							leftCommand = this.cancelButton4;
							if (!GameCanvas.isTouch) {
								centerCommand = this.cancelButton3;
							} else {
								useUnitSlot((byte) 20);
							}
						}
					} else if (tabIndex == 1) {
						// On tab 1 a filled bag cell confirms the selection directly and sets no
						// left command.
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.confirmSelection();
						}
					}
				} else if (flagAI) {
					if (tabIndex == 0) {
						if (getUnitAt(21) != null) {
							leftCommand = this.upButton;
							if (!GameCanvas.isTouch) {
								centerCommand = this.upAltButton;
							} else {
								useUnitSlot((byte) 21);
							}
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.confirmSelection();
						}
					}
				} else if (flagAJ) {
					if (tabIndex == 0) {
						if (getUnitAt(22) != null) {
							leftCommand = this.downButton;
							if (!GameCanvas.isTouch) {
								centerCommand = this.downAltButton;
							} else {
								useUnitSlot((byte) 22);
							}
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.confirmSelection();
						}
					}
				} else if (flagAK) {
					if (tabIndex == 0) {
						if (getUnitAt(23) != null) {
							leftCommand = this.leftButton;
							if (!GameCanvas.isTouch) {
								centerCommand = this.leftAltButton;
							} else {
								useUnitSlot((byte) 23);
							}
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.confirmSelection();
						}
					}
				} else if (flagAL) {
					if (tabIndex == 0) {
						if (getUnitAt(24) != null) {
							leftCommand = this.rightButton;
							if (!GameCanvas.isTouch) {
								centerCommand = this.rightAltButton;
							} else {
								useUnitSlot((byte) 24);
							}
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.confirmSelection();
						}
					}
				} else if (flagAM) {
					if (tabIndex == 0) {
						if (getUnitAt(25) != null) {
							leftCommand = this.resetButton;
							if (!GameCanvas.isTouch) {
								centerCommand = this.resetAltButton;
							} else {
								useUnitSlot((byte) 25);
							}
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.confirmSelection();
						}
					}
				} else if (flagAN) {
					if (tabIndex == 0) {
						if ((item = getUnitAt(26)) != null) {
							leftCommand = new MenuItem(Strings.itemText, 11092, item);
							if (GameCanvas.isTouch) {
								showItemDetail(26, item);
							} else {
								String label = "";
								if (GameCanvas.showCenterText) {
									label = Strings.centerText;
								}

								centerCommand = new MenuItem(label, 11088, item);
							}
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.confirmSelection();
						}
					}
				} else if (flagAO) {
					if (tabIndex == 0) {
						if ((item = getUnitAt(27)) != null) {
							leftCommand = new MenuItem(Strings.itemText, 11092, item);
							if (GameCanvas.isTouch) {
								showItemDetail(27, item);
							} else {
								String label = "";
								if (GameCanvas.showCenterText) {
									label = Strings.centerText;
								}

								centerCommand = new MenuItem(label, 11089);
							}
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.confirmSelection();
						}
					}
				} else if (flagAP) {
					if (tabIndex == 0) {
						if ((item = getUnitAt(28)) != null) {
							leftCommand = new MenuItem(Strings.itemText, 11092, item);
							if (GameCanvas.isTouch) {
								showItemDetail(28, item);
							} else {
								String label = "";
								if (GameCanvas.showCenterText) {
									label = Strings.centerText;
								}

								centerCommand = new MenuItem(label, 11090);
							}
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.confirmSelection();
						}
					}
				} else if (flagAQ) {
					if (tabIndex == 0) {
						if ((item = getUnitAt(29)) != null) {
							leftCommand = new MenuItem(Strings.itemText, 11092, item);
							if (GameCanvas.isTouch) {
								showItemDetail(29, item);
							} else {
								String label = "";
								if (GameCanvas.showCenterText) {
									label = Strings.centerText;
								}

								centerCommand = new MenuItem(label, 11091);
							}
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.confirmSelection();
						}
					}
				} else if (flagAR) {
					if (tabIndex == 0) {
						if ((item = getUnitAt(16)) != null) {
							leftCommand = new MenuItem(Strings.itemText, 11092, item);
							if (GameCanvas.isTouch) {
								showItemDetail(16, item);
							} else {
								String label = "";
								if (GameCanvas.showCenterText) {
									label = Strings.centerText;
								}

								centerCommand = new MenuItem(label, 110923);
							}
						} else {
							// An empty unit slot clears flagAC. Many branches below repeat this
							// when the focused cell holds nothing.
							flagAC = false;
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.confirmSelection();
						}
					}
				} else if (flagAS) {
					if (tabIndex == 0) {
						if ((item = getUnitAt(17)) != null) {
							leftCommand = new MenuItem(Strings.itemText, 11092, item);
							if (GameCanvas.isTouch) {
								showItemDetail(17, item);
							} else {
								String label = "";
								if (GameCanvas.showCenterText) {
									label = Strings.centerText;
								}

								centerCommand = new MenuItem(label, 110924);
							}
						} else {
							flagAC = false;
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.confirmSelection();
						}
					}
				} else if (flagAT) {
					if (tabIndex == 0) {
						if ((item = getUnitAt(18)) != null) {
							leftCommand = new MenuItem(Strings.itemText, 11092, item);
							if (GameCanvas.isTouch) {
								showItemDetail(18, item);
							} else {
								String label = "";
								if (GameCanvas.showCenterText) {
									label = Strings.centerText;
								}

								centerCommand = new MenuItem(label, 110925);
							}
						} else {
							flagAC = false;
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.confirmSelection();
						}
					}
				} else if (flagAU) {
					if (tabIndex == 0) {
						if ((item = getUnitAt(19)) != null) {
							leftCommand = new MenuItem(Strings.itemText, 11092, item);
							if (GameCanvas.isTouch) {
								showItemDetail(19, item);
							} else {
								String label = "";
								if (GameCanvas.showCenterText) {
									label = Strings.centerText;
								}

								centerCommand = new MenuItem(label, 110926);
							}
						} else {
							flagAC = false;
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.confirmSelection();
						}
					}
				} else if (flagAV) {
					if (tabIndex == 0) {
						if ((item = getUnitAt(2)) != null) {
							leftCommand = new MenuItem(Strings.itemText, 11092, item);
							if (GameCanvas.isTouch) {
								showItemDetail(2, item);
							} else {
								String label = "";
								if (GameCanvas.showCenterText) {
									label = Strings.centerText;
								}

								centerCommand = new MenuItem(label, 11093);
							}
						} else {
							flagAC = false;
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.confirmSelection();
						}
					}
				} else if (flagAW) {
					if (tabIndex == 0) {
						if ((item = getUnitAt(6)) != null) {
							leftCommand = new MenuItem(Strings.itemText, 11092, item);
							if (GameCanvas.isTouch) {
								showItemDetail(6, item);
							} else {
								String label = "";
								if (GameCanvas.showCenterText) {
									label = Strings.centerText;
								}

								centerCommand = new MenuItem(label, 11094);
							}
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.confirmSelection();
						} else {
							leftCommand = this.cancelButton2;
						}
					}
				} else if (flagAX) {
					if (tabIndex == 0) {
						if ((item = getUnitAt(7)) != null) {
							leftCommand = new MenuItem(Strings.itemText, 11092, item);
							if (GameCanvas.isTouch) {
								showItemDetail(7, item);
							} else {
								String label = "";
								if (GameCanvas.showCenterText) {
									label = Strings.centerText;
								}

								centerCommand = new MenuItem(label, 11095);
							}
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.confirmSelection();
						} else {
							leftCommand = this.cancelButton2;
						}
					}
				} else if (flagAY) {
					if (tabIndex == 0) {
						if ((item = getUnitAt(8)) != null) {
							leftCommand = new MenuItem(Strings.itemText, 11092, item);
							if (GameCanvas.isTouch) {
								showItemDetail(8, item);
							} else {
								String label = "";
								if (GameCanvas.showCenterText) {
									label = Strings.centerText;
								}

								centerCommand = new MenuItem(label, 11096);
							}
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.confirmSelection();
						} else {
							leftCommand = this.cancelButton2;
						}
					}
				} else if (flagAZ) {
					if (tabIndex == 0) {
						if ((item = getUnitAt(9)) != null) {
							leftCommand = new MenuItem(Strings.itemText, 11092, item);
							if (GameCanvas.isTouch) {
								showItemDetail(9, item);
							} else {
								String label = "";
								if (GameCanvas.showCenterText) {
									label = Strings.centerText;
								}

								centerCommand = new MenuItem(label, 11097);
							}
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							this.confirmSelection();
						} else {
							leftCommand = this.cancelButton2;
						}
					}
				} else if (flagBA) {
					if (tabIndex == 0) {
						if (selectMode == 1) {
							// Only cells 0 and 1 give commands here. autoAdvance is set before
							// showItemDetail, so it is already in place when the detail opens:
							// false for cell 0, true for cell 1.
							if (selectedUnit2 != null) {
								if (selectedCell == 0) {
									leftCommand = new MenuItem(Strings.actionText, 11098);
									if (GameCanvas.isTouch) {
										autoAdvance = false;
										showItemDetail(3, selectedUnit2);
									} else {
										centerCommand = new MenuItem(GameCanvas.showCenterText ? Strings.centerText : "", 11099);
									}
								} else if (selectedCell == 1) {
									// Cell 1 gets only a center command, and only when
									// selectedUnit2 is not empty.
									if (!selectedUnit2.isEmpty()) {
										if (GameCanvas.isTouch) {
											autoAdvance = true;
											showItemDetail(3, selectedUnit2);
										} else {
											centerCommand = new MenuItem(GameCanvas.showCenterText ? Strings.centerText : "", 110991);
										}
									}
								}
							} else {
								flagAC = false;
							}
						} else if (selectMode == 2) {
							item = getUnitAt(10);
							// autoAdvance is reset on every pass through this mode, whether or not
							// slot 10 holds a unit.
							autoAdvance = false;
							if (item != null) {
								leftCommand = new MenuItem(Strings.actionText, 11100);
								if (GameCanvas.isTouch) {
									showItemDetail(3, item);
								} else {
									String label = "";
									if (GameCanvas.showCenterText) {
										label = Strings.centerText;
									}

									centerCommand = new MenuItem(label, 11101);
								}
							} else {
								leftCommand = null;
								flagAC = false;
								// The result command appears when at least one actionQueueC slot
								// is filled. actionQueueC must be non-null whenever selectedUnit2
								// is.
								if (selectedUnit2 != null) {
									for (int index = 0; index < actionQueueC.length; ++index) {
										if (actionQueueC[index] != null) {
											leftCommand = new MenuItem(Strings.resultText, 110981);
											break;
										}
									}
								}
							}
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							leftCommand = new MenuItem(Strings.actionText, 11102);
						} else {
							leftCommand = null;
						}
					}
				} else if (compareMode) {
					if (tabIndex == 0) {
						if (selectMode == 1) {
							if (selectedCell == 0) {
								// selectedCell equals the checked index in both cells, so
								// actionQueueG[selectedCell] below is the same slot that was
								// tested.
								if (actionQueueG[0] != null) {
									leftCommand = new MenuItem(Strings.actionText, 14013);
									if (GameCanvas.isTouch) {
										showItemDetail(3, actionQueueG[selectedCell]);
									} else {
										centerCommand = new MenuItem(GameCanvas.showCenterText ? Strings.centerText : "", 14016);
									}
								}
							} else if (selectedCell == 1) {
								if (actionQueueG[1] != null) {
									leftCommand = new MenuItem(Strings.actionText, 14013);
									if (GameCanvas.isTouch) {
										showItemDetail(3, actionQueueG[selectedCell]);
									} else {
										centerCommand = new MenuItem(GameCanvas.showCenterText ? Strings.centerText : "", 14016);
									}
								}
							} else {
								flagAC = false;
							}
						} else if (selectMode == 2) {
							// In select mode 2, cell n maps to actionQueueG[n + 2], past the two
							// cells select mode 1 uses. Example: with length 5, cells 0 to 2 map
							// to slots 2 to 4. Cell 3 would give index 5, which fails the bound
							// check and counts as empty.
							SlotItem nextItem = null;
							if (selectedCell + 2 <= actionQueueG.length - 1) {
								nextItem = actionQueueG[selectedCell + 2];
							}

							if (nextItem == null) {
								leftCommand = new MenuItem(Strings.resultText, 140131);

								for (int index = 0; index < actionQueueG.length; ++index) {
									if (actionQueueG[index] == null) {
										leftCommand = null;
										break;
									}
								}

								flagAC = false;
							} else {
								leftCommand = new MenuItem(Strings.secondaryText, 140151);
								if (GameCanvas.isTouch) {
									showItemDetail(3, nextItem);
								} else {
									String label = "";
									if (GameCanvas.showCenterText) {
										label = Strings.centerText;
									}

									centerCommand = new MenuItem(label, 140161);
								}
							}
						}
					} else if (tabIndex == 1) {
						if (Char.getInstance().bagItems[selectedCell] != null) {
							leftCommand = new MenuItem(Strings.actionText, 14012);
						} else {
							leftCommand = null;
						}
					}
				} else if (flagU) {
					if (tabIndex == 0) {
						if (selectMode == 2) {
							this.chooser.active = true;
							rightCommand = this.chooser.timer;
						} else {
							this.chooser.active = false;
							rightCommand = this.defaultButton;
						}

						// Empty or non-numeric chooser text parses as 0, which keeps the quantity
						// command from appearing.
						int amount;
						try {
							amount = Integer.parseInt(this.chooser.getText());
						} catch (Exception e) {
							amount = 0;
						}

						if (draggedSlot != null && amount > 0 && Char.getInstance().money >= 5000) {
							leftCommand = new MenuItem(Strings.quantityText, 15002);
						}

						// This is checked after the quantity test. In select mode 1 with a dragged
						// slot, this left command replaces the quantity one.
						if (selectMode == 1 && draggedSlot != null) {
							leftCommand = new MenuItem(Strings.actionText, 1500);
							if (GameCanvas.isTouch) {
								showItemDetail(3, draggedSlot);
							} else {
								centerCommand = new MenuItem(GameCanvas.showCenterText ? Strings.centerText : "", 1501);
							}
						}
					} else if (tabIndex == 1) {
						rightCommand = this.defaultButton;
						if (Char.getInstance().bagItems[selectedCell] != null) {
							leftCommand = new MenuItem(Strings.actionText, 1503);
						} else {
							leftCommand = null;
							flagAC = false;
						}
					}
				} else {
					if (bulkMode) {
						// The null and range checks keep a null bonusPieces array, or a cell
						// beyond its end, from throwing.
						if (selectMode == 1 && bonusPieces != null && selectedCell >= 0 && selectedCell < bonusPieces.length && bonusPieces[selectedCell] != null) {
							leftCommand = new MenuItem(Strings.actionText, 1504);
							if (GameCanvas.isTouch) {
								// On touch the center action runs at once, and the method returns
								// before setting a center command.
								this.handleCommand(1505, null);
								return;
							}

							centerCommand = new MenuItem(GameCanvas.showCenterText ? Strings.centerText : "", 1505);
						}
						// Bulk mode always returns here, so the bag block at the end never runs
						// for it.
						return;
					}

					if (flagBD) {
						if (tabIndex == 0) {
							if (selectMode == 1) {
								// A unit with a count above zero gets the action command. A unit
								// with zero count gets the close item instead.
								if (selectedUnit3 != null && selectedUnit3.count > 0) {
									leftCommand = new MenuItem(Strings.actionText, 11103);
								} else if (selectedUnit3 != null) {
									leftCommand = this.closeMenuItem;
								} else {
									flagAC = false;
								}

								if (GameCanvas.isTouch) {
									showItemDetail(3, selectedUnit3);
								} else {
									centerCommand = new MenuItem(GameCanvas.showCenterText ? Strings.centerText : "", 11104, selectedUnit3);
								}
							} else if (selectMode == 2) {
								item = actionQueueD[selectedCell];
								if (item != null) {
									if (GameCanvas.isTouch) {
										showItemDetail(3, item);
									} else {
										centerCommand = new MenuItem(GameCanvas.showCenterText ? Strings.centerText : "", 11104, item);
									}
								} else {
									flagAC = false;
								}

								// The result command depends only on selectedUnit3. It can appear
								// whether or not the focused actionQueueD cell is filled.
								if (selectedUnit3 != null && selectedUnit3.count > 0) {
									leftCommand = new MenuItem(Strings.resultText, 11105);
								}
							}
						} else if (tabIndex == 1) {
							if (Char.getInstance().bagItems[selectedCell] == null) {
								leftCommand = null;
								flagAC = false;
							} else {
								leftCommand = new MenuItem(Strings.actionText, 11106);
							}
						}
					} else if (this.twoRowMode) {
						// Any exception in this branch is swallowed, leaving whatever commands
						// were assigned before it was thrown.
						try {
							if (tabIndex == 0) {
								if (selectMode == 1) {
									if (selectedUnit3 != null) {
										leftCommand = new MenuItem(Strings.actionText, 11103);
									} else {
										flagAC = false;
									}

									if (GameCanvas.isTouch) {
										showItemDetail(3, selectedUnit3);
									} else {
										centerCommand = new MenuItem(GameCanvas.showCenterText ? Strings.centerText : "", 11104, selectedUnit3);
									}
								} else if (selectMode == 2) {
									item = actionQueueD[selectedCell];
									if (item != null) {
										if (GameCanvas.isTouch) {
											showItemDetail(3, item);
										} else {
											centerCommand = new MenuItem(GameCanvas.showCenterText ? Strings.centerText : "", 11104, item);
										}

										leftCommand = new MenuItem(Strings.secondaryText, 1605);
									} else {
										flagAC = false;
									}

									// A non-null selectedUnit3 overrides the secondary command set
									// just above.
									if (selectedUnit3 != null) {
										leftCommand = new MenuItem(Strings.actionText, 1604);
									}
								}
							} else if (tabIndex == 1) {
								if (Char.getInstance().bagItems[selectedCell] == null) {
									leftCommand = null;
									flagAC = false;
								} else {
									leftCommand = new MenuItem(Strings.actionText, 11106);
								}
							}
						} catch (Exception e) {
						}
					} else if (twoRowMode1) {
						if (tabIndex == 0) {
							if (selectMode == 1) {
								if (selectedUnit3 != null && selectedUnit3.count > 0) {
									leftCommand = new MenuItem(Strings.actionText, 11103);
								} else if (selectedUnit3 != null) {
									leftCommand = this.closeMenuItem;
								} else {
									flagAC = false;
								}

								if (GameCanvas.isTouch) {
									showItemDetail(3, selectedUnit3);
								} else {
									centerCommand = new MenuItem(GameCanvas.showCenterText ? Strings.centerText : "", 11104, selectedUnit3);
								}
							} else if (selectMode == 2) {
								item = actionQueueD[selectedCell];
								if (item != null) {
									if (GameCanvas.isTouch) {
										showItemDetail(3, item);
									} else {
										centerCommand = new MenuItem(GameCanvas.showCenterText ? Strings.centerText : "", 11104, item);
									}
								} else {
									flagAC = false;
								}

								if (selectedUnit3 != null && selectedUnit3.count > 0) {
									leftCommand = new MenuItem(Strings.actionText, 1604);
								}
							}
						} else if (tabIndex == 1) {
							if (Char.getInstance().bagItems[selectedCell] == null) {
								leftCommand = null;
								flagAC = false;
							} else {
								leftCommand = new MenuItem(Strings.actionText, 1606);
							}
						}
					} else if (flagBE) {
						if (tabIndex == 0) {
							// Counts the filled slots, stopping at two.
							int filled = 0;
							// The loop has no body. A null slot skips the increment by
							// short-circuit, and the loop ends once filled reaches 2, so filled is
							// 0, 1 or 2. Example: slots [x, null, y, z] give 2, stopping at index
							// 2 without reading z. An all-null queue gives 0.
							for (int slot = 0; slot < actionQueueB.length && (actionQueueB[slot] == null || ++filled < 2); ++slot) {
							}

							if ((item = getUnitAt(11)) != null) {
								if (filled >= 2) {
									leftCommand = new MenuItem(Strings.actionText, 11107);
								} else {
									leftCommand = new MenuItem(Strings.secondaryText, 111071);
								}

								if (GameCanvas.isTouch) {
									showItemDetail(3, item);
								} else {
									centerCommand = new MenuItem(GameCanvas.showCenterText ? Strings.centerText : "", 11108);
								}
							} else {
								flagAC = false;
								// Without a unit in slot 11, two filled slots still give the
								// result command.
								if (filled >= 2) {
									leftCommand = new MenuItem(Strings.resultText, 11062);
								}
							}
						} else if (tabIndex == 1) {
							if (Char.getInstance().bagItems[selectedCell] != null) {
								leftCommand = new MenuItem(Strings.actionText, 11109);
							} else {
								flagAC = false;
								leftCommand = null;
							}
						}
					} else if (actionLocked) {
						if (tabIndex == 0) {
							int firstCount = 0;
							int secondCount = 0;
							int extraCount = 0;
							short extraId = 0;

							// Counts items with id 455, items with id 456, and items of kind 26.
							// extraId keeps the id of the last kind-26 item seen. The scan stops
							// once nine of one id are found, or three of one id alongside the
							// matching extra id.
							for (int index = 0; index < actionQueueB.length; ++index) {
								SlotItem slotItem = actionQueueB[index];
								if (slotItem != null) {
									if (slotItem.info.id == 455) {
										++firstCount;
									} else if (slotItem.info.id == 456) {
										++secondCount;
									} else if (slotItem.info.kind == 26) {
										extraId = slotItem.info.id;
										++extraCount;
									}
								}

								// This is checked after each slot, so the counts are those at the
								// stopping slot. Example: four 455 items followed by a kind-26
								// item with id 10 stop with firstCount at 4.
								if (firstCount >= 9 || secondCount >= 9 || extraId == 10 && firstCount >= 3 || extraId == 11 && secondCount >= 3) {
									break;
								}
							}

							if ((item = getUnitAt(43)) != null) {
								// The action command needs an exact mix: nine of one id, or three
								// 455 items with a single kind-26 item of id 10, or three 456
								// items with a single one of id 11. Any other mix gives the
								// secondary command, such as four 455 items with id 10.
								if (firstCount != 9 && secondCount != 9 && (extraId != 10 || firstCount != 3 || extraCount != 1) && (extraId != 11 || secondCount != 3 || extraCount != 1)) {
									leftCommand = new MenuItem(Strings.secondaryText, 111071);
								} else {
									leftCommand = new MenuItem(Strings.actionText, 1601);
								}

								if (GameCanvas.isTouch) {
									showItemDetail(43, item);
								} else {
									String label = "";
									if (GameCanvas.showCenterText) {
										label = Strings.centerText;
									}

									centerCommand = new MenuItem(label, 1602);
								}
							} else {
								flagAC = false;
								// Without a unit in slot 43 the test is looser. Any extraId of 10
								// or more with three of either id is enough for the result
								// command.
								if (firstCount >= 9 || secondCount >= 9 || extraId >= 10 && (firstCount >= 3 || secondCount >= 3)) {
									leftCommand = new MenuItem(Strings.resultText, 1600);
								}
							}
						} else if (tabIndex == 1) {
							if (Char.getInstance().bagItems[selectedCell] != null) {
								leftCommand = new MenuItem(Strings.actionText, 1603);
							} else {
								flagAC = false;
								leftCommand = null;
							}
						}
					} else if (this.canTrade) {
						if (tabIndex == 0) {
							if (selectMode == 1) {
								if (actionQueueE[selectedCell] != null) {
									// actionCounter 0 offers the start command. actionCounter 1
									// offers tradeItemB only after at least one attack and once
									// cooldownEnd has passed. Example: with cooldownEnd 1000 and a
									// clock of 999.9 s, 1000 - 999 = 1, so not yet.
									if (this.actionCounter == 0) {
										leftCommand = this.startButton;
									} else if (this.actionCounter == 1 && this.attackCounter >= 1 && this.cooldownEnd - System.currentTimeMillis() / 1000L <= 0L) {
										leftCommand = this.tradeItemB;
									}

									if (GameCanvas.isTouch) {
										showItemDetail(3, actionQueueE[selectedCell]);
									} else {
										centerCommand = this.hintButton2;
									}
								} else {
									flagAC = false;
									if (this.actionCounter == 0) {
										leftCommand = this.noneButton;
									} else if (this.actionCounter == 1 && this.attackCounter >= 1 && this.cooldownEnd - System.currentTimeMillis() / 1000L <= 0L) {
										leftCommand = this.tradeItemB;
									}
								}
							}

							// This is not chained to the select mode 1 test. Both cannot run in
							// one call, since selectMode does not change in between.
							if (selectMode == 2) {
								if (actionQueueF[selectedCell] != null) {
									if (GameCanvas.isTouch) {
										showItemDetail(30, actionQueueF[selectedCell]);
									} else {
										centerCommand = new MenuItem(GameCanvas.showCenterText ? Strings.centerText : "", 11110);
									}
								} else {
									flagAC = false;
								}
							}
						} else if (tabIndex == 1) {
							// Bag commands here are offered only while actionCounter is 0.
							if (this.actionCounter == 0) {
								if (Char.getInstance().bagItems[selectedCell] != null) {
									leftCommand = this.confirmButton;
								} else {
									leftCommand = this.friendItemA;
								}
							}
						}
					} else if (this.canMove) {
						if (tabIndex == 0) {
							if ((item = getUnitAt(4)) != null) {
								leftCommand = new MenuItem(Strings.slotText, 111101);
								if (GameCanvas.isTouch) {
									showItemDetail(4, item);
								} else {
									centerCommand = new MenuItem(GameCanvas.showCenterText ? Strings.centerText : "", 11111);
								}
							} else {
								leftCommand = new MenuItem(Strings.emptyText, 11112);
							}
						} else if (tabIndex == 1) {
							if (Char.getInstance().bagItems[selectedCell] != null) {
								leftCommand = new MenuItem(Strings.bagText, 11113);
							} else {
								leftCommand = this.cancelButton2;
							}
						}
					}
				}

				// Shared block for the branches from flagAH on. On tab 1 a filled bag cell also
				// gets its detail on touch, or a center command otherwise, on top of what the
				// branch set.
				if (this.hasSelection() && tabIndex == 1) {
					if (Char.getInstance().bagItems[selectedCell] != null) {
						if (GameCanvas.isTouch) {
							showItemDetail(3, Char.getInstance().bagItems[selectedCell]);
						} else {
							centerCommand = new MenuItem(GameCanvas.showCenterText ? Strings.centerText : "", 11114);
						}
					}
				}
			}
		}

	}

}
