// Stand-in for the CipherLab barcode API's decoder parameters, with the fields that the app reads
// and writes.
package com.cipherlab.barcode.decoderparams

import com.cipherlab.barcode.decoder.AimerMode
import com.cipherlab.barcode.decoder.Enable_State
import com.cipherlab.barcode.decoder.IlluminationPowerLevel
import com.cipherlab.barcode.decoder.InverseType
import com.cipherlab.barcode.decoder.RedundancyLevel
import com.cipherlab.barcode.decoder.SecurityLevel

interface SymbologyInterface

class DataMatrix : SymbologyInterface {
    var enable = Enable_State.TRUE
    var inverseType = InverseType.RegularOnly
    var mirrorImage = Enable_State.FALSE
}

class UserPreference {
    var negativeBarcodes = InverseType.RegularOnly
    var decodingIllumination = Enable_State.TRUE
    var decodingIlluminationPowerLevel = IlluminationPowerLevel.Level4
    var centerDecoding = Enable_State.FALSE
    var centerDecodingTolerance = 0
    var securityLevel = SecurityLevel.Level1
    var redundancyLevel = RedundancyLevel.Level1
    var aimerMode = AimerMode.TypicalAimer
    var pickListMode = Enable_State.FALSE
}
