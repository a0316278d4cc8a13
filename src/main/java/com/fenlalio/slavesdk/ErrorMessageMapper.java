package com.fenlalio.slavesdk;

import app.terminal.R;

/**
 * Maps an operation, a stage and a status to a localized message
 * and the message id reported together with it.
 */
class ErrorMessageMapper {

    /**
     * Works in two passes: a chain of defaults keyed mostly on status, then a switch on
     * operation that overwrites the result only when one of its inner conditions matches. For
     * example, operation 4, stage 1 and status 13 first gets id 2 from the defaults;
     * case 4 only reacts to status 0 there, so id 2 is returned. With status 0 the same call
     * returns 17.
     */
    public static ErrorMessage buildErrorMessage(int operation, int stage, int status) {
        // Remains -1, with an empty message, when neither pass matches. For example,
        // operation 3, stage 4 and status 14 find no default, and there is no case 3,
        // so the result is id -1 with "".
        int messageId = -1;
        String message = "";

        // Defaults by status or stage; the operation specific mappings below take precedence.
        if (status == -1) {
            // This chain is first-match. status -1 is tested before everything else, so it wins
            // over the stage defaults 11 to 14 as well.
            message = SdkFacade.getContext().getString(R.string.error_code_80);
            messageId = 80;

        } else if (status == 29) {
            message = SdkFacade.getContext().getString(R.string.error_code_6);
            messageId = 6;

        } else if (status == 25) {
            message = SdkFacade.getContext().getString(R.string.error_code_10);
            messageId = 10;

        } else if (status == 34) {
            message = SdkFacade.getContext().getString(R.string.error_code_8);
            messageId = 8;

        } else if (status == 26) {
            message = SdkFacade.getContext().getString(R.string.error_code_7);
            messageId = 7;

        } else if (status == 13) {
            message = SdkFacade.getContext().getString(R.string.error_code_2);
            messageId = 2;

        } else if (stage == 5 && status == 0) {
            // This is the only default for status 0, and it applies only with stage 5. Any
            // other stage with status 0 gets nothing here and depends on the switch.
            message = SdkFacade.getContext().getString(R.string.error_code_0);
            messageId = 0;

        } else if (status == 1) {
            message = SdkFacade.getContext().getString(R.string.error_code_4);
            messageId = 4;

        } else if (status == 38) {
            message = SdkFacade.getContext().getString(R.string.error_code_5);
            messageId = 5;

        } else if (status == 36) {
            message = SdkFacade.getContext().getString(R.string.error_code_12);
            messageId = 12;

        } else if (status == 2 || status == 3 || status == 4) {
            message = SdkFacade.getContext().getString(R.string.error_code_3);
            messageId = 3;

        } else if (status == 15) {
            message = SdkFacade.getContext().getString(R.string.error_code_79);
            messageId = 79;

        } else if (status == 47) {
            message = SdkFacade.getContext().getString(R.string.error_code_46);
            messageId = 46;

        } else if (status == 48) {
            message = SdkFacade.getContext().getString(R.string.error_code_47);
            messageId = 47;

        } else if (status == 49) {
            message = SdkFacade.getContext().getString(R.string.error_code_59);
            messageId = 59;

        } else if (status == 50) {
            message = SdkFacade.getContext().getString(R.string.error_code_70);
            messageId = 70;

        } else if (status == 51) {
            message = SdkFacade.getContext().getString(R.string.error_code_78);
            messageId = 78;

        } else if (stage == 11) {
            // The stage defaults 11 to 14 come after all the specific status tests above. So
            // stage 11 with status 29 reports id 6, not 74. Moving these branches up would
            // change which id wins.
            message = SdkFacade.getContext().getString(R.string.error_code_74);
            messageId = 74;

        } else if (stage == 12) {
            message = SdkFacade.getContext().getString(R.string.error_code_75);
            messageId = 75;

        } else if (stage == 13) {
            message = SdkFacade.getContext().getString(R.string.error_code_76);
            messageId = 76;

        } else if (stage == 14) {
            message = SdkFacade.getContext().getString(R.string.error_code_77);
            messageId = 77;

        } else if (status == 5) {
            // status 5 is tested last, so stage 11 to 14 take precedence over it. Only
            // stages outside that range reach id 24 through this branch.
            message = SdkFacade.getContext().getString(R.string.error_code_24);
            messageId = 24;
        }

        // Each branch below assigns only inside a matching inner condition, so an unmatched
        // combination keeps the default from above. There is no default label: operation
        // values 3 and 9, values below 1 and values above 16 always return the first-pass result.
        // Every assignment looks its string up through SdkFacade.getContext(), so a default that
        // is overwritten here still costs one lookup.
        switch (operation) {
            case 4:
                if (stage == 1) {
                    if (status == 0) {
                        message = SdkFacade.getContext().getString(R.string.error_code_17);
                        messageId = 17;
                    }

                } else if (stage == 4) {
                    if (status == 0) {
                        // Id 11 is shared by several texts: error_code_11, error_code_11_op4,
                        // error_code_11_op5 and error_code_11_op12. The id alone does not tell
                        // which message was shown, so a new variant can reuse an id without
                        // touching the others.
                        message = SdkFacade.getContext().getString(R.string.error_code_11_op4);
                        messageId = 11;
                    } else if (status == 14) {
                        // status 14 has no default in the first pass. It only becomes id 3 where
                        // an operation maps it explicitly, as here for stage 4 and 5.
                        // Elsewhere it stays -1 unless stage is 11 to 14.
                        message = SdkFacade.getContext().getString(R.string.error_code_3);
                        messageId = 3;
                    }

                } else if (stage == 5) {
                    if (status == 0) {
                        message = SdkFacade.getContext().getString(R.string.error_code_31);
                        messageId = 31;
                    } else if (status == 14) {
                        message = SdkFacade.getContext().getString(R.string.error_code_3);
                        messageId = 3;
                    } else if (status == 27) {
                        message = SdkFacade.getContext().getString(R.string.error_code_13);
                        messageId = 13;
                    } else if (status == 28) {
                        message = SdkFacade.getContext().getString(R.string.error_code_14);
                        messageId = 14;
                    } else if (status == 35) {
                        message = SdkFacade.getContext().getString(R.string.error_code_15);
                        messageId = 15;
                    }
                }
                break;
            case 5:
                if (stage == 1) {
                    if (status == 0) {
                        message = SdkFacade.getContext().getString(R.string.error_code_18);
                        messageId = 18;
                    }

                } else if (stage == 4) {
                    if (status == 0) {
                        message = SdkFacade.getContext().getString(R.string.error_code_11_op5);
                        messageId = 11;
                    } else if (status == 14) {
                        message = SdkFacade.getContext().getString(R.string.error_code_3);
                        messageId = 3;
                    }

                } else if (stage == 5) {
                    if (status == 0) {
                        message = SdkFacade.getContext().getString(R.string.error_code_32);
                        messageId = 32;
                    } else if (status == 14) {
                        message = SdkFacade.getContext().getString(R.string.error_code_3);
                        messageId = 3;
                    } else if (status == 33) {
                        message = SdkFacade.getContext().getString(R.string.error_code_12_op5);
                        messageId = 12;
                    } else if (status == 35) {
                        message = SdkFacade.getContext().getString(R.string.error_code_16);
                        messageId = 16;
                    }
                }
                break;
            case 6:
                if (stage == 1) {
                    // Unlike most branches, stage 1 here overwrites regardless of status.
                    // This even replaces the status -1 default: operation 6, stage 1
                    // and status 13 return 9, not 2. Cases 10, 11, 13, 14, 15 and 16 do the
                    // same.
                    message = SdkFacade.getContext().getString(R.string.error_code_9);
                    messageId = 9;

                } else if (stage == 4) {
                    if (status == 14) {
                        message = SdkFacade.getContext().getString(R.string.error_code_3);
                        messageId = 3;
                    }

                } else if (stage == 5) {
                    if (status == 0) {
                        message = SdkFacade.getContext().getString(R.string.error_code_33);
                        messageId = 33;
                    } else if (status == 14) {
                        message = SdkFacade.getContext().getString(R.string.error_code_3);
                        messageId = 3;
                    } else if (status == 30) {
                        message = SdkFacade.getContext().getString(R.string.error_code_19);
                        messageId = 19;
                    }
                }
                break;
            case 1:
                if (stage == 1) {
                    if (status == 0) {
                        // Operations 1 and 2 both report id 1 for this condition but use different
                        // texts, error_code_1_op1 and error_code_1_op2.
                        message = SdkFacade.getContext().getString(R.string.error_code_1_op1);
                        messageId = 1;
                    }
                } else if (stage == 2) {
                    if (status == 5) {
                        // Within stage 2, status 5 gives the same id 24 that the first pass
                        // already assigns for status 5.
                        message = SdkFacade.getContext().getString(R.string.error_code_24);
                        messageId = 24;

                    } else if (status == 6) {
                        message = SdkFacade.getContext().getString(R.string.error_code_25);
                        messageId = 25;

                    } else if (status == 7) {
                        message = SdkFacade.getContext().getString(R.string.error_code_26);
                        messageId = 26;

                    } else if (status == 14) {
                        // Operations 1 and 2 use error_code_3_op1_op2 for id 3, while every other
                        // operation uses error_code_3. Changing one text does not affect the
                        // other.
                        message = SdkFacade.getContext().getString(R.string.error_code_3_op1_op2);
                        messageId = 3;
                    }
                } else if (stage == 3) {

                    if (status == 0) {
                        // stage 3 uses the same sub-mapping in cases 1, 2 and 15 for statuses
                        // 9, 10 and 11 (ids 27, 28 and 29).
                        message = SdkFacade.getContext().getString(R.string.error_code_11);
                        messageId = 11;

                    } else if (status == 9) {
                        message = SdkFacade.getContext().getString(R.string.error_code_27);
                        messageId = 27;

                    } else if (status == 10) {
                        message = SdkFacade.getContext().getString(R.string.error_code_28);
                        messageId = 28;

                    } else if (status == 11) {
                        message = SdkFacade.getContext().getString(R.string.error_code_29);
                        messageId = 29;
                    }
                } else if (stage == 4) {
                    if (status == 14) {
                        message = SdkFacade.getContext().getString(R.string.error_code_3_op1_op2);
                        messageId = 3;
                    }
                } else if (stage == 5) {
                    if (status == 14) {
                        message = SdkFacade.getContext().getString(R.string.error_code_3_op1_op2);
                        messageId = 3;

                    } else if (status == 22) {
                        message = SdkFacade.getContext().getString(R.string.error_code_22);
                        messageId = 22;

                    } else if (status == 0) {
                        // Operation 1 reports id 34 here, while operation 2 reports 35 for the
                        // same stage and status. The result codes tested are otherwise
                        // identical between the two cases.
                        message = SdkFacade.getContext().getString(R.string.error_code_34);
                        messageId = 34;
                    }
                }
                break;
            case 2:
                // This mirrors case 1. It differs only in the text for stage 1 with status
                // 0, and in id 35 instead of 34 for stage 5 with status 0.
                if (stage == 1) {
                    if (status == 0) {
                        message = SdkFacade.getContext().getString(R.string.error_code_1_op2);
                        messageId = 1;
                    }
                } else if (stage == 2) {
                    if (status == 5) {
                        message = SdkFacade.getContext().getString(R.string.error_code_24);
                        messageId = 24;

                    } else if (status == 6) {
                        message = SdkFacade.getContext().getString(R.string.error_code_25);
                        messageId = 25;

                    } else if (status == 7) {
                        message = SdkFacade.getContext().getString(R.string.error_code_26);
                        messageId = 26;

                    } else if (status == 14) {
                        message = SdkFacade.getContext().getString(R.string.error_code_3_op1_op2);
                        messageId = 3;
                    }
                } else if (stage == 3) {

                    if (status == 0) {
                        message = SdkFacade.getContext().getString(R.string.error_code_11);
                        messageId = 11;

                    } else if (status == 9) {
                        message = SdkFacade.getContext().getString(R.string.error_code_27);
                        messageId = 27;

                    } else if (status == 10) {
                        message = SdkFacade.getContext().getString(R.string.error_code_28);
                        messageId = 28;

                    } else if (status == 11) {
                        message = SdkFacade.getContext().getString(R.string.error_code_29);
                        messageId = 29;
                    }
                } else if (stage == 4) {
                    if (status == 14) {
                        message = SdkFacade.getContext().getString(R.string.error_code_3_op1_op2);
                        messageId = 3;
                    }
                } else if (stage == 5) {
                    if (status == 14) {
                        message = SdkFacade.getContext().getString(R.string.error_code_3_op1_op2);
                        messageId = 3;

                    } else if (status == 22) {
                        message = SdkFacade.getContext().getString(R.string.error_code_22);
                        messageId = 22;

                    } else if (status == 0) {
                        message = SdkFacade.getContext().getString(R.string.error_code_35);
                        messageId = 35;
                    }
                }
                break;
            case 7:
                if (stage == 1) {

                    if (status == 0) {
                        // error_code_37 with id 37 is returned for status 0 under both stage
                        // 1 and stage 5 in this operation.
                        message = SdkFacade.getContext().getString(R.string.error_code_37);
                        messageId = 37;

                    } else if (status == 14) {
                        // Only this operation maps statuses 14, 17 and 22 under stage 1.
                        // Under stage 5 it maps just 0 and 21, so status 22 with stage 5
                        // keeps its first-pass result.
                        message = SdkFacade.getContext().getString(R.string.error_code_3);
                        messageId = 3;
                    } else if (status == 17) {
                        // Id 20 has two texts: error_code_20_op7 here and error_code_20_op16 in
                        // case 16.
                        message = SdkFacade.getContext().getString(R.string.error_code_20_op7);
                        messageId = 20;
                    } else if (status == 21) {
                        message = SdkFacade.getContext().getString(R.string.error_code_21);
                        messageId = 21;
                    } else if (status == 22) {
                        message = SdkFacade.getContext().getString(R.string.error_code_22);
                        messageId = 22;
                    }

                } else if (stage == 5) {
                    if (status == 0) {
                        message = SdkFacade.getContext().getString(R.string.error_code_37);
                        messageId = 37;
                    } else if (status == 21) {
                        message = SdkFacade.getContext().getString(R.string.error_code_21);
                        messageId = 21;
                    }

                }

                break;
            case 8:
                if (stage == 1) {
                    if (status == 0) {
                        // statuses 23 and 24 are mapped only under stage 1 in this operation.
                        // They have no default, so any other stage leaves them at -1.
                        message = SdkFacade.getContext().getString(R.string.error_code_42);
                        messageId = 42;
                    } else if (status == 21) {
                        message = SdkFacade.getContext().getString(R.string.error_code_21);
                        messageId = 21;
                    } else if (status == 22) {
                        message = SdkFacade.getContext().getString(R.string.error_code_22);
                        messageId = 22;
                    } else if (status == 23) {
                        message = SdkFacade.getContext().getString(R.string.error_code_40);
                        messageId = 40;
                    } else if (status == 24) {
                        message = SdkFacade.getContext().getString(R.string.error_code_41);
                        messageId = 41;
                    }

                } else if (stage == 5) {
                    if (status == 0) {
                        message = SdkFacade.getContext().getString(R.string.error_code_42);
                        messageId = 42;
                    } else if (status == 21) {
                        message = SdkFacade.getContext().getString(R.string.error_code_21);
                        messageId = 21;
                    }

                }
                break;
            case 10:
                if (stage == 1) {
                    message = SdkFacade.getContext().getString(R.string.error_code_48);
                    messageId = 48;
                } else if (stage == 4) {
                    if (status == 14) {
                        message = SdkFacade.getContext().getString(R.string.error_code_3);
                        messageId = 3;
                    }
                } else if (stage == 5) {
                    // Cases 10 and 11 share this stage 5 mapping for statuses 14, 39, 40 and
                    // 19. They differ only for status 0, which gives 50 here and 51 in case 11.
                    // The tests compare distinct values, so their order inside this chain does not
                    // change the result.
                    if (status == 14) {
                        message = SdkFacade.getContext().getString(R.string.error_code_3);
                        messageId = 3;
                    } else if (status == 39) {
                        message = SdkFacade.getContext().getString(R.string.error_code_43);
                        messageId = 43;
                    } else if (status == 40) {
                        message = SdkFacade.getContext().getString(R.string.error_code_45);
                        messageId = 45;
                    } else if (status == 19) {
                        message = SdkFacade.getContext().getString(R.string.error_code_44);
                        messageId = 44;
                    } else if (status == 0) {
                        message = SdkFacade.getContext().getString(R.string.error_code_50);
                        messageId = 50;
                    }
                }
                break;

            case 11:
                if (stage == 1) {
                    message = SdkFacade.getContext().getString(R.string.error_code_49);
                    messageId = 49;

                } else if (stage == 4) {
                    if (status == 14) {
                        message = SdkFacade.getContext().getString(R.string.error_code_3);
                        messageId = 3;
                    }
                } else if (stage == 5) {
                    if (status == 14) {
                        message = SdkFacade.getContext().getString(R.string.error_code_3);
                        messageId = 3;
                    } else if (status == 39) {
                        message = SdkFacade.getContext().getString(R.string.error_code_43);
                        messageId = 43;
                    } else if (status == 40) {
                        message = SdkFacade.getContext().getString(R.string.error_code_45);
                        messageId = 45;
                    } else if (status == 19) {
                        message = SdkFacade.getContext().getString(R.string.error_code_44);
                        messageId = 44;
                    } else if (status == 0) {
                        message = SdkFacade.getContext().getString(R.string.error_code_51);
                        messageId = 51;
                    }
                }
                break;
            case 13:
                if (stage == 1) {
                    message = SdkFacade.getContext().getString(R.string.error_code_52);
                    messageId = 52;

                } else if (stage == 2) {
                    // For cases 13 and 14, stage 2 reacts only to status 0. Other statuses
                    // keep the first-pass result.
                    if (status == 0) {
                        message = SdkFacade.getContext().getString(R.string.error_code_11);
                        messageId = 11;
                    }

                } else if (stage == 4) {
                    if (status == 14) {
                        message = SdkFacade.getContext().getString(R.string.error_code_3);
                        messageId = 3;
                    }
                } else if (stage == 5) {
                    if (status == 14) {
                        message = SdkFacade.getContext().getString(R.string.error_code_3);
                        messageId = 3;
                    } else if (status == 0) {
                        message = SdkFacade.getContext().getString(R.string.error_code_55);
                        messageId = 55;
                    }
                }
                break;

            case 14:
                if (stage == 1) {
                    message = SdkFacade.getContext().getString(R.string.error_code_53);
                    messageId = 53;

                } else if (stage == 2) {
                    if (status == 0) {
                        message = SdkFacade.getContext().getString(R.string.error_code_11);
                        messageId = 11;
                    }

                } else if (stage == 4) {
                    if (status == 14) {
                        message = SdkFacade.getContext().getString(R.string.error_code_3);
                        messageId = 3;
                    }
                } else if (stage == 5) {
                    if (status == 14) {
                        message = SdkFacade.getContext().getString(R.string.error_code_3);
                        messageId = 3;
                    } else if (status == 0) {
                        message = SdkFacade.getContext().getString(R.string.error_code_56);
                        messageId = 56;
                    }
                }
                break;
            case 15:
                if (stage == 1) {
                    message = SdkFacade.getContext().getString(R.string.error_code_54);
                    messageId = 54;

                } else if (stage == 3) {
                    if (status == 0) {
                        message = SdkFacade.getContext().getString(R.string.error_code_11);
                        messageId = 11;
                    } else if (status == 9) {
                        message = SdkFacade.getContext().getString(R.string.error_code_27);
                        messageId = 27;

                    } else if (status == 10) {
                        message = SdkFacade.getContext().getString(R.string.error_code_28);
                        messageId = 28;

                    } else if (status == 11) {
                        message = SdkFacade.getContext().getString(R.string.error_code_29);
                        messageId = 29;
                    }

                } else if (stage == 4) {
                    if (status == 14) {
                        message = SdkFacade.getContext().getString(R.string.error_code_3);
                        messageId = 3;
                    }
                } else if (stage == 5) {
                    if (status == 14) {
                        message = SdkFacade.getContext().getString(R.string.error_code_3);
                        messageId = 3;
                    } else if (status == 0) {
                        message = SdkFacade.getContext().getString(R.string.error_code_57);
                        messageId = 57;
                    }
                }
                break;
            case 16:
                if (stage == 1) {
                    message = SdkFacade.getContext().getString(R.string.error_code_60);
                    messageId = 60;

                } else if (stage == 4) {
                    if (status == 14) {
                        message = SdkFacade.getContext().getString(R.string.error_code_3);
                        messageId = 3;
                    }
                } else if (stage == 5) {
                    if (status == 14) {
                        message = SdkFacade.getContext().getString(R.string.error_code_3);
                        messageId = 3;
                    } else if (status == 0) {
                        // statuses 17 and 18 are mapped only under stage 5 in this operation.
                        // status 17 shares id 20 with case 7, where it is mapped under stage
                        // 1.
                        message = SdkFacade.getContext().getString(R.string.error_code_61);
                        messageId = 61;
                    } else if (status == 17) {
                        message = SdkFacade.getContext().getString(R.string.error_code_20_op16);
                        messageId = 20;
                    } else if (status == 18) {
                        message = SdkFacade.getContext().getString(R.string.error_code_62);
                        messageId = 62;
                    }
                }
                break;
            case 12:
                // Every path of this case assigns, so first-pass defaults never reach the caller
                // for operation 12. For example, status -1 with stage 5 returns 73, not 80.
                if (stage == 5 && status == 0) {
                    message = SdkFacade.getContext().getString(R.string.error_code_72);
                    messageId = 72;
                } else if (stage == 5) {
                    message = SdkFacade.getContext().getString(R.string.error_code_73);
                    messageId = 73;
                } else {
                    // This branch covers every stage other than 5, including 11 to 14, whose
                    // first-pass defaults are therefore replaced by id 11.
                    message = SdkFacade.getContext().getString(R.string.error_code_11_op12);
                    messageId = 11;
                }
                break;
        }

        // The message and the id are set from the same final pass. Ids are not unique to one text,
        // as noted above.
        ErrorMessage errorMessage = new ErrorMessage();
        errorMessage.setMessage(message);
        errorMessage.setMessageId(messageId);

        return errorMessage;
    }
}
